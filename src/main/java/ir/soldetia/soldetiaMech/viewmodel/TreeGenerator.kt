/*
 * Links each item of a flat parent-child list to its direct children, recursing depth-first from
 * the given id; first throws NoSuchElementException when no item has that id.
 */
package ir.soldetia.soldetiaMech.viewmodel

import ir.soldetia.soldetiaMech.communication.services.models.BaseParentChild

class TreeGenerator {
    fun <T : BaseParentChild> getChildren(id:Long?, collection:List<T>) {
       val parent = collection.first { it.id == id }
        parent.children = collection.filter { it.parentId != null && it.parentId == id }
        if (parent.children.isEmpty())
            return
        else {
            parent.children.forEach{
                getChildren((it as T).id, collection)
            }
        }
    }
}
