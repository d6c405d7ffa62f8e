/*
 * Bundles devices, a role flag, user info and vehicles into one holder whose fields may all be
 * null.
 */
package ir.soldetia.soldetiaMech.communication.dto

import ir.soldetia.soldetiaMech.communication.services.models.UserInfoResult

class StartupRequirement (var devices: List<DeviceDto>?, var roles: Boolean?, var usersInfo: UserInfoResult?, var vehicles: List<CarDto>?)
