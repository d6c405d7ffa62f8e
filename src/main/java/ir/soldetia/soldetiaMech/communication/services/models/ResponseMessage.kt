/*
 * Lists the result codes a service response can carry, each bound to a lowercase string id.
 */
package ir.soldetia.soldetiaMech.communication.services.models

/**
 * Each id is its constant's name in lowercase, so INVALID_TOKEN carries "invalid_token". Nothing
 * here maps an id back to a constant, so matching a received string means scanning values().
 */
enum class ResponseMessage(val id: String) {
    OPERATION_SUCCESS("operation_success"),
    OPERATION_FAILED("operation_failed"),
    ACCESS_DENY("access_deny"),
    INVALID_DATA("invalid_data"),
    WITHOUT_OWNER_DEVICE("without_owner_device"),
    INVALID_DEVICE("invalid_device"),
    INVALID_RECAPTCHA("invalid_recaptcha"),
    INVALID_OPERATION("invalid_operation"),
    INVALID_USER("invalid_user"),
    TIME_EXPIRED("time_expired"),
    DUPLICATE_DATA("duplicate_data"),
    INVALID_WORKFLOW("invalid_workflow"),
    NOT_FOUND("not_found"),
    IMPOSSIBLE_OPERATION("impossible_operation"),
    EXTERNAL_SERVER_RESPONSE("external_server_response"),
    VEHICLE_NOT_FOUND("vehicle_not_found"),
    USER_NOT_FOUND("user_not_found"),
    USER_INFO_NULL("user_info_null"),
    DATA_SERVER_NULL_SETTING("data_server_null_setting"),
    INVALID_TOKEN("invalid_token"),
    INVALID_REQUEST("invalid_request"),
    NULL_SETTING("null_setting"),
    INVALID_USER_PASSWORD("invalid_user_password"),
    NOT_ACTIVATED_USER("not_activated_user"),
    SUBSCRIPTION_EXPIRED("subscription_expired")
}
