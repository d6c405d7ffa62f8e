[
  {
    "id": [
      "010101"
    ],
    "routine": {
      "node01": {
        "type": "init",
        "ecu_id": [
          "0101010001"
        ],
        "param_id": "ecu",
        "results": {
          "NOK": "node02",
          "NO DATA": "node02"
        }
      },
      "node02": {
        "type": "manual"
      }
    }
  },
  {
    "id": [
      "010102"
    ],
    "routine": {
      "node01": {
        "type": "init",
        "ecu_id": [
          "0101020001"
        ],
        "param_id": "ecu",
        "results": {
          "NOK": "node02",
          "NO DATA": "node02"
        }
      },
      "node02": {
        "type": "manual"
      }
    }
  },
  {
    "id": [
      "010103"
    ],
    "routine": {
      "node01": {
        "type": "init",
        "ecu_id": [
          "0101030001"
        ],
        "param_id": "ecu",
        "results": {
          "NOK": "node02",
          "NO DATA": "node02"
        }
      },
      "node02": {
        "type": "manual"
      }
    }
  }
]
