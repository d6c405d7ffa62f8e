/*
 * Abstract tree node: id defaults to zero, children start empty, and subclasses must supply a
 * nullable parentId.
 */
package ir.soldetia.soldetiaMech.communication.services.models

abstract class BaseParentChild {
    var id: Long = 0
    var children: List<Any> = mutableListOf()

    abstract var parentId: Long?
}
