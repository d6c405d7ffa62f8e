{
  "parameters": [
    {
      "paramName": "PA1036"
    },
    {
      "paramName": "PA1001"
    },
    {
      "paramName": "PA1024"
    },
    {
      "paramName": "PA1007"
    },
    {
      "paramName": "PA1008"
    }
  ]
}
