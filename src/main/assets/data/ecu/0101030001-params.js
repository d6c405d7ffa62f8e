{
  "Parameters": [
    {
      "id": "PA2101",
      "unit": "V",
      "min": 0,
      "max": 16,
      "scale": 1,
      "step": 2,
      "min-danger": 9,
      "max-danger": 15,
      "type": "float",
      "widget": "analog",
      "angle": "270"
    },
    {
      "id": "PA2102",
      "unit": "Ω",
      "min": 0,
      "max": 10,
      "scale": 1,
      "step": 1,
      "min-danger": 1,
      "max-danger": 5,
      "type": "float",
      "widget": "analog",
      "angle": "180"
    },
    {
      "id": "PA2103",
      "unit": "Ω",
      "min": 0,
      "max": 10,
      "scale": 1,
      "step": 1,
      "min-danger": 1,
      "max-danger": 5,
      "type": "float",
      "widget": "analog",
      "angle": "180"
    },
    {
      "id": "PA2104",
      "unit": "",
      "min": 0,
      "max": 1,
      "scale": 1,
      "step": 1,
      "min-danger": 0,
      "max-danger": 1,
      "type": "yesno",
      "widget": "state",
      "angle": "180"
    },
    {
      "id": "EI0001",
      "unit": "",
      "min": 0,
      "max": 0,
      "scale": 1,
      "step": 1,
      "min-danger": 0,
      "max-danger": 0,
      "type": "hex",
      "widget": "text",
      "angle": "180"
    },
    {
      "id": "EI0002",
      "unit": "",
      "min": 0,
      "max": 0,
      "scale": 1,
      "step": 1,
      "min-danger": 0,
      "max-danger": 0,
      "type": "hex",
      "widget": "text",
      "angle": "180"
    },
    {
      "id": "EI0003",
      "unit": "",
      "min": 0,
      "max": 0,
      "scale": 1,
      "step": 1,
      "min-danger": 0,
      "max-danger": 0,
      "type": "hex",
      "widget": "text",
      "angle": "180"
    }
  ]
}
