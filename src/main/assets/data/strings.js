{
  "strings": [
    {
      "id": "PA1000",
      "en": "Battery voltage",
      "fa": "ولتاژ باتری"
    },
    {
      "id": "PA1001",
      "en": "Engine speed",
      "fa": "دور موتور"
    },
    {
      "id": "PA1002",
      "en": "Coolant temperature",
      "fa": "دمای آب موتور"
    },
    {
      "id": "PA1007",
      "en": "Intake air temperature",
      "fa": "دمای هوای ورودی"
    },
    {
      "id": "PA1008",
      "en": "Intake manifold pressure",
      "fa": "فشار منیفولد ورودی"
    },
    {
      "id": "PA1024",
      "en": "Vehicle speed",
      "fa": "سرعت خودرو"
    },
    {
      "id": "PA1036",
      "en": "Fuel consumption",
      "fa": "مصرف سوخت"
    },
    {
      "id": "PA2001",
      "en": "Front left wheel speed",
      "fa": "سرعت چرخ جلو چپ"
    },
    {
      "id": "PA2002",
      "en": "Front right wheel speed",
      "fa": "سرعت چرخ جلو راست"
    },
    {
      "id": "PA2003",
      "en": "Rear left wheel speed",
      "fa": "سرعت چرخ عقب چپ"
    },
    {
      "id": "PA2004",
      "en": "Rear right wheel speed",
      "fa": "سرعت چرخ عقب راست"
    },
    {
      "id": "PA2005",
      "en": "Brake pedal switch",
      "fa": "کلید پدال ترمز"
    },
    {
      "id": "PA2101",
      "en": "Supply voltage",
      "fa": "ولتاژ تغذیه"
    },
    {
      "id": "PA2102",
      "en": "Driver airbag resistance",
      "fa": "مقاومت کیسه هوای راننده"
    },
    {
      "id": "PA2103",
      "en": "Passenger airbag resistance",
      "fa": "مقاومت کیسه هوای سرنشین"
    },
    {
      "id": "PA2104",
      "en": "Driver seat belt buckle",
      "fa": "قفل کمربند راننده"
    },
    {
      "id": "EI0001",
      "en": "Part number",
      "fa": "شماره قطعه"
    },
    {
      "id": "EI0002",
      "en": "Software version",
      "fa": "نسخه نرم‌افزار"
    },
    {
      "id": "EI0003",
      "en": "Hardware version",
      "fa": "نسخه سخت‌افزار"
    },
    {
      "id": "EI0004",
      "en": "VIN",
      "fa": "شماره شناسایی خودرو"
    },
    {
      "id": "VT0001",
      "en": "Released",
      "fa": "رها"
    },
    {
      "id": "VT0002",
      "en": "Pressed",
      "fa": "فشرده"
    },
    {
      "id": "VT0003",
      "en": "Unbuckled",
      "fa": "باز"
    },
    {
      "id": "VT0004",
      "en": "Buckled",
      "fa": "بسته"
    },
    {
      "id": "VT0100",
      "en": "Unknown",
      "fa": "نامشخص"
    },
    {
      "id": "VT0101",
      "en": "1.0",
      "fa": "1.0"
    },
    {
      "id": "VT0102",
      "en": "2.0",
      "fa": "2.0"
    },
    {
      "id": "AC1001",
      "en": "Fuel pump",
      "fa": "پمپ بنزین"
    },
    {
      "id": "AC1002",
      "en": "Cooling fan",
      "fa": "فن خنک‌کننده"
    },
    {
      "id": "CO0001",
      "en": "Ignition on",
      "fa": "سوئیچ باز باشد"
    },
    {
      "id": "CO0002",
      "en": "Engine stopped",
      "fa": "موتور خاموش باشد"
    },
    {
      "id": "CO0003",
      "en": "Keep clear of the fan",
      "fa": "از فن فاصله بگیرید"
    },
    {
      "id": "AS0001",
      "en": "Start",
      "fa": "شروع"
    },
    {
      "id": "AS0002",
      "en": "Stop",
      "fa": "توقف"
    },
    {
      "id": "AS0003",
      "en": "Low speed",
      "fa": "دور کند"
    },
    {
      "id": "AS0004",
      "en": "High speed",
      "fa": "دور تند"
    },
    {
      "id": "V",
      "en": "V",
      "fa": "ولت"
    },
    {
      "id": "rpm",
      "en": "rpm",
      "fa": "دور در دقیقه"
    },
    {
      "id": "°C",
      "en": "°C",
      "fa": "درجه سانتی‌گراد"
    },
    {
      "id": "mbar",
      "en": "mbar",
      "fa": "میلی‌بار"
    },
    {
      "id": "km/h",
      "en": "km/h",
      "fa": "کیلومتر بر ساعت"
    },
    {
      "id": "l/h",
      "en": "l/h",
      "fa": "لیتر بر ساعت"
    },
    {
      "id": "Ω",
      "en": "Ω",
      "fa": "اهم"
    },
    {
      "id": "ER9A3E89356E5B76F9B25735CC6D75A8AB",
      "en": "Demo Engine fault 01",
      "fa": "خطای نمایشی موتور ۰۱"
    },
    {
      "id": "ER547B29A9BC5BC51913C76ACA8DF2ACA3",
      "en": "Demo Engine fault 02",
      "fa": "خطای نمایشی موتور ۰۲"
    },
    {
      "id": "ER88A6886303381CE17BDF1618251725A4",
      "en": "Demo Engine fault 03",
      "fa": "خطای نمایشی موتور ۰۳"
    },
    {
      "id": "ERB4E5D4A4E6DDA7C3524690CD47282031",
      "en": "Demo Engine fault 04",
      "fa": "خطای نمایشی موتور ۰۴"
    },
    {
      "id": "ER5E9CDE06BC80713405C841B06167C5CA",
      "en": "Demo Engine fault 05",
      "fa": "خطای نمایشی موتور ۰۵"
    },
    {
      "id": "ER6B288DF9F300414BF5EBAC1D50DC66F5",
      "en": "Demo Engine fault 06",
      "fa": "خطای نمایشی موتور ۰۶"
    },
    {
      "id": "ER9D7BDB3BB520B99AC6DDCD8521AD52A3",
      "en": "Demo Engine fault 07",
      "fa": "خطای نمایشی موتور ۰۷"
    },
    {
      "id": "ERD971F05B651B402A77567AEA3FC2DDF7",
      "en": "Demo Engine fault 08",
      "fa": "خطای نمایشی موتور ۰۸"
    },
    {
      "id": "EREACF351A90A5983E082E0341448839AD",
      "en": "Demo Engine fault 09",
      "fa": "خطای نمایشی موتور ۰۹"
    },
    {
      "id": "ERE16BF5F4140C00A13D4EEB408233FD31",
      "en": "Demo Engine fault 10",
      "fa": "خطای نمایشی موتور ۱۰"
    },
    {
      "id": "ERB2A387157EEF5742E1532DE5297F0ED0",
      "en": "Demo Engine fault 11",
      "fa": "خطای نمایشی موتور ۱۱"
    },
    {
      "id": "ERAFFF6959EDCA0E2695BFAEEB1099BF93",
      "en": "Demo Engine fault 12",
      "fa": "خطای نمایشی موتور ۱۲"
    },
    {
      "id": "ERBD1A721BB0E9961BFC4A21505D1EBE64",
      "en": "Demo Engine fault 13",
      "fa": "خطای نمایشی موتور ۱۳"
    },
    {
      "id": "ERC89243B597AABE240E7AAC0A9C50191E",
      "en": "Demo Engine fault 14",
      "fa": "خطای نمایشی موتور ۱۴"
    },
    {
      "id": "ER795C1F6529F88BED5275D2BE20C6DDFE",
      "en": "Demo Engine fault 15",
      "fa": "خطای نمایشی موتور ۱۵"
    },
    {
      "id": "ERE3D04E8A2E23C91FB44CD76A210A0EF8",
      "en": "Demo Engine fault 16",
      "fa": "خطای نمایشی موتور ۱۶"
    },
    {
      "id": "ER0F5A3CD700873F425B3AF71589CE7023",
      "en": "Demo Engine fault 17",
      "fa": "خطای نمایشی موتور ۱۷"
    },
    {
      "id": "ER9DFC91D5E1DF51393AF61DDB3137EACD",
      "en": "Demo Engine fault 18",
      "fa": "خطای نمایشی موتور ۱۸"
    },
    {
      "id": "ER4FCADF7637220966F841A9AA0171BCDC",
      "en": "Demo ABS fault 01",
      "fa": "خطای نمایشی ترمز ضد قفل ۰۱"
    },
    {
      "id": "EREA66BFA78D05A5C70DAD7ADE02F14F44",
      "en": "Demo ABS fault 02",
      "fa": "خطای نمایشی ترمز ضد قفل ۰۲"
    },
    {
      "id": "ERFA2D6F251FAE61179363C9F6DEE07B13",
      "en": "Demo ABS fault 03",
      "fa": "خطای نمایشی ترمز ضد قفل ۰۳"
    },
    {
      "id": "ER24E60B78595258B4D7BDF0A0EF4C851B",
      "en": "Demo ABS fault 04",
      "fa": "خطای نمایشی ترمز ضد قفل ۰۴"
    },
    {
      "id": "ER74512816A001B9173B8D9C27E26C986D",
      "en": "Demo ABS fault 05",
      "fa": "خطای نمایشی ترمز ضد قفل ۰۵"
    },
    {
      "id": "ERBF4D765FCB0E805037A8C827C8FF44C4",
      "en": "Demo ABS fault 06",
      "fa": "خطای نمایشی ترمز ضد قفل ۰۶"
    },
    {
      "id": "ER1444E2FB8D78BA1AB6546A839B51594D",
      "en": "Demo ABS fault 07",
      "fa": "خطای نمایشی ترمز ضد قفل ۰۷"
    },
    {
      "id": "ER6DFBE0A8C2ABB9F8A7D8FBF25B2209E6",
      "en": "Demo ABS fault 08",
      "fa": "خطای نمایشی ترمز ضد قفل ۰۸"
    },
    {
      "id": "ER222D62FFD4AD4CE23B4FF8428A31330F",
      "en": "Demo ABS fault 09",
      "fa": "خطای نمایشی ترمز ضد قفل ۰۹"
    },
    {
      "id": "EREC6752568D006B329EF6B517F7936983",
      "en": "Demo ABS fault 10",
      "fa": "خطای نمایشی ترمز ضد قفل ۱۰"
    },
    {
      "id": "EREE2983D4AA7B9A22F7939A7F83E2ABB2",
      "en": "Demo ABS fault 11",
      "fa": "خطای نمایشی ترمز ضد قفل ۱۱"
    },
    {
      "id": "ER3CA9EDD1007D1553096A301C50957B2B",
      "en": "Demo ABS fault 12",
      "fa": "خطای نمایشی ترمز ضد قفل ۱۲"
    },
    {
      "id": "ERD91CD7546323CC63D156CF088CAE9E32",
      "en": "Demo ABS fault 13",
      "fa": "خطای نمایشی ترمز ضد قفل ۱۳"
    },
    {
      "id": "ERBB74C18595628E01766806E323C0590A",
      "en": "Demo ABS fault 14",
      "fa": "خطای نمایشی ترمز ضد قفل ۱۴"
    },
    {
      "id": "ERA170F6006291E321E2C6CB482649830F",
      "en": "Demo ABS fault 15",
      "fa": "خطای نمایشی ترمز ضد قفل ۱۵"
    },
    {
      "id": "ERD2570F10239959AE4F1A731D9B016DEA",
      "en": "Demo ABS fault 16",
      "fa": "خطای نمایشی ترمز ضد قفل ۱۶"
    },
    {
      "id": "ER88E44DF3D20B08FA4785F65360D6BEDE",
      "en": "Demo ABS fault 17",
      "fa": "خطای نمایشی ترمز ضد قفل ۱۷"
    },
    {
      "id": "ER67014411EAAAC5BD4E3374F33E46F350",
      "en": "Demo ABS fault 18",
      "fa": "خطای نمایشی ترمز ضد قفل ۱۸"
    },
    {
      "id": "ERCCCAFD623A52021E98598FAEB1809181",
      "en": "Demo ABS fault 19",
      "fa": "خطای نمایشی ترمز ضد قفل ۱۹"
    },
    {
      "id": "ER2D55A80DF85359C2437B8EDAE777DC31",
      "en": "Demo ABS fault 20",
      "fa": "خطای نمایشی ترمز ضد قفل ۲۰"
    },
    {
      "id": "ER78F5268038FEC166CC93C533FEF8EA87",
      "en": "Demo ABS fault 21",
      "fa": "خطای نمایشی ترمز ضد قفل ۲۱"
    },
    {
      "id": "ERC965799FBDE557816C17588883DB7B2F",
      "en": "Demo Airbag fault 01",
      "fa": "خطای نمایشی کیسه هوا ۰۱"
    },
    {
      "id": "ER11C38E644D6EF4517AD726C77881534A",
      "en": "Demo Airbag fault 02",
      "fa": "خطای نمایشی کیسه هوا ۰۲"
    },
    {
      "id": "ER81EFF83153AA344294A18007AF0B1E07",
      "en": "Demo Airbag fault 03",
      "fa": "خطای نمایشی کیسه هوا ۰۳"
    },
    {
      "id": "ER353FC006AED5818F120CE14170DF2540",
      "en": "Demo Airbag fault 04",
      "fa": "خطای نمایشی کیسه هوا ۰۴"
    },
    {
      "id": "ER153A37B3506D60F72DE84599FA38993D",
      "en": "Demo Airbag fault 05",
      "fa": "خطای نمایشی کیسه هوا ۰۵"
    },
    {
      "id": "ERD336F2120E9E70C1CE7C47A1B6017501",
      "en": "Demo Airbag fault 06",
      "fa": "خطای نمایشی کیسه هوا ۰۶"
    },
    {
      "id": "ERBC52A65C7A02183E75657B52C6F64362",
      "en": "Demo Airbag fault 07",
      "fa": "خطای نمایشی کیسه هوا ۰۷"
    },
    {
      "id": "ERE7C1A6204CBD546FF59B069B20C7C554",
      "en": "Demo Airbag fault 08",
      "fa": "خطای نمایشی کیسه هوا ۰۸"
    },
    {
      "id": "ER23CE3F455523A9673EA84F0795BBBD6D",
      "en": "Demo Airbag fault 09",
      "fa": "خطای نمایشی کیسه هوا ۰۹"
    },
    {
      "id": "ER45CA75A72AF4245F49A4329B07CA7D3F",
      "en": "Demo Airbag fault 10",
      "fa": "خطای نمایشی کیسه هوا ۱۰"
    },
    {
      "id": "ERC1C3B5E1A10F7A1DE9B0BAA72FD50734",
      "en": "Demo Airbag fault 11",
      "fa": "خطای نمایشی کیسه هوا ۱۱"
    },
    {
      "id": "ERDDE6B5C4110A1BA8BF66C401647BD7B3",
      "en": "Demo Airbag fault 12",
      "fa": "خطای نمایشی کیسه هوا ۱۲"
    },
    {
      "id": "ER807BEEB3D46443BE4CA91B01B9EA4224",
      "en": "Demo Airbag fault 13",
      "fa": "خطای نمایشی کیسه هوا ۱۳"
    },
    {
      "id": "ER7D1B0E4C4E97226594F9682EB86E507B",
      "en": "Demo Airbag fault 14",
      "fa": "خطای نمایشی کیسه هوا ۱۴"
    }
  ]
}
