[
  {
    "ID": "01",
    "Name": "Peugeot",
    "Cars": [
      {
        "ID": "01",
        "Name": "206",
        "Systems": [
          {
            "ID": "01",
            "Name": "Engine",
            "ECUs": [
              {
                "ID": "0001",
                "Name": "Engine ECU",
                "FullID": "0101010001"
              }
            ]
          },
          {
            "ID": "02",
            "Name": "ABS",
            "ECUs": [
              {
                "ID": "0001",
                "Name": "ABS ECU",
                "FullID": "0101020001"
              }
            ]
          },
          {
            "ID": "03",
            "Name": "Airbag",
            "ECUs": [
              {
                "ID": "0001",
                "Name": "Airbag ECU",
                "FullID": "0101030001"
              }
            ]
          }
        ]
      }
    ]
  }
]
