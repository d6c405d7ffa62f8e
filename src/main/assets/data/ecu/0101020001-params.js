{
  "Parameters": [
    {
      "id": "PA2001",
      "unit": "km/h",
      "min": 0,
      "max": 240,
      "scale": 1,
      "step": 20,
      "min-danger": 0,
      "max-danger": 180,
      "type": "integer",
      "widget": "analog",
      "angle": "270"
    },
    {
      "id": "PA2002",
      "unit": "km/h",
      "min": 0,
      "max": 240,
      "scale": 1,
      "step": 20,
      "min-danger": 0,
      "max-danger": 180,
      "type": "integer",
      "widget": "analog",
      "angle": "270"
    },
    {
      "id": "PA2003",
      "unit": "km/h",
      "min": 0,
      "max": 240,
      "scale": 1,
      "step": 20,
      "min-danger": 0,
      "max-danger": 180,
      "type": "integer",
      "widget": "analog",
      "angle": "270"
    },
    {
      "id": "PA2004",
      "unit": "km/h",
      "min": 0,
      "max": 240,
      "scale": 1,
      "step": 20,
      "min-danger": 0,
      "max-danger": 180,
      "type": "integer",
      "widget": "analog",
      "angle": "270"
    },
    {
      "id": "PA2005",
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
