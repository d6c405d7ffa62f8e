{
  "parameters": [
    {
      "paramName": "PA1024"
    },
    {
      "paramName": "PA1001"
    },
    {
      "paramName": "PA1002"
    },
    {
      "paramName": "PA1000"
    }
  ]
}
