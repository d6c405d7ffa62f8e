/*
 * Contract for anything that can show and hide a loading bar.
 */
package ir.soldetia.soldetiaMech.contract

interface LoadingBarFeature
{
    fun hideLoadingbar()
    fun showLoadingbar()
}
