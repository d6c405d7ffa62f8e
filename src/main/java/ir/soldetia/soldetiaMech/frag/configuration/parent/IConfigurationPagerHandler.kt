/*
 * Navigation contract that the parent pager gives to each configuration page.
 */
package ir.soldetia.soldetiaMech.frag.configuration.parent

import ir.soldetia.soldetiaMech.communication.dto.ConfigurationType

import java.io.Serializable

/**
 * Serializable, so the handler's type can be used where serializable values are required.
 */
interface IConfigurationPagerHandler : Serializable {
    fun goToNextPage()
    fun goToPreviousPage()
    fun goToPage(type: ConfigurationType)
    fun exitConfiguration()
    fun autoPagerHandler()
}
