package ir.soldetia.soldetiaMech.communication.dto

/**
 * Lists the states a command can report, from NONE through DONE or ERROR.
 */
enum class CommandStatus { NONE, WAIT_FOR_DELIVER, WAIT_FOR_DELIVER_BY_SMS, WAIT_FOR_PROCESS, CHANGE_TO_SMS_COMMUNICATION_TYPE, REJECT, DONE, NOT_FOUND, SERVER_NOT_RESPOND, ERROR }
