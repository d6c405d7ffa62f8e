/*
 * Result type that extends DeviceDto with its no-argument constructor and declares no members of
 * its own.
 */
package ir.soldetia.soldetiaMech.communication.model

import ir.soldetia.soldetiaMech.communication.dto.DeviceDto

class DeviceResult: DeviceDto()
