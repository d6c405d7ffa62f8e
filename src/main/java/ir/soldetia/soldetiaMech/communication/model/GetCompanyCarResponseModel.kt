/*
 * Gives an ArrayList of GetCompanyCarResponseModelItem its own type; each override only forwards
 * to ArrayList, so size, lookups and removals behave as in a plain ArrayList.
 */
package ir.soldetia.soldetiaMech.communication.model

class GetCompanyCarResponseModel : java.util.ArrayList<GetCompanyCarResponseModelItem>(){
    override val size: Int
        get() = super.size

    /**
     * Removes by index under a distinct name, throwing IndexOutOfBoundsException outside 0 until
     * size.
     */
    fun remove_2(i: Int): GetCompanyCarResponseModelItem {
        return removeAt(i)
    }

    override fun contains(element: GetCompanyCarResponseModelItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: GetCompanyCarResponseModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: GetCompanyCarResponseModelItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: GetCompanyCarResponseModelItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): GetCompanyCarResponseModelItem {
        return super.removeAt(index)
    }
}
