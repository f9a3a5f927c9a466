// Stand-in for the Salesforce Marketing Cloud SDK's events (com.salesforce.marketingcloud.sfmcsdk.components.events;
// marketingcloudsdk, not served): event values as the app builds them.
package com.salesforce.marketingcloud.sfmcsdk.components.events

open class Event(
    val name: String,
    val attributes: Map<String, Any?>,
    val producer: Producer,
    val category: Category,
) {
    enum class Producer { PUSH, SFMC_SDK }
    enum class Category { ENGAGEMENT, IDENTITY, SYSTEM }
}

data class CatalogObject(
    val type: String,
    val id: String,
    val attributes: Map<String, Any>,
    val relatedCatalogObjects: Map<String, List<String>>,
)

data class LineItem(
    val catalogObjectType: String,
    val catalogObjectId: String,
    val quantity: Int,
    val price: Double?,
    val currency: String?,
    val attributes: Map<String, Any>,
)

data class Order(
    val id: String,
    val lineItems: List<LineItem>,
    val totalValue: Double?,
    val currency: String?,
    val attributes: Map<String, Any>,
)

private fun attributesOf(vararg pairs: Pair<String, Any?>) = mapOf(*pairs)

class CartEvent private constructor(name: String, val lineItems: List<LineItem>) :
    Event(name, attributesOf("lineItems" to lineItems), Producer.PUSH, Category.ENGAGEMENT) {
    companion object {
        @JvmStatic fun add(lineItem: LineItem) = CartEvent("Add To Cart", listOf(lineItem))
        @JvmStatic fun remove(lineItem: LineItem) = CartEvent("Remove From Cart", listOf(lineItem))
        @JvmStatic fun replace(lineItems: List<LineItem>) = CartEvent("Replace Cart", lineItems)
    }
}

class CatalogEvent private constructor(name: String, val catalogObject: CatalogObject) :
    Event(name, attributesOf("catalogObject" to catalogObject), Producer.PUSH, Category.ENGAGEMENT) {
    companion object {
        @JvmStatic fun comment(o: CatalogObject) = CatalogEvent("Comment Catalog Object", o)
        @JvmStatic fun viewDetail(o: CatalogObject) = CatalogEvent("View Catalog Object Detail", o)
        @JvmStatic fun favorite(o: CatalogObject) = CatalogEvent("Favorite Catalog Object", o)
        @JvmStatic fun quickView(o: CatalogObject) = CatalogEvent("Quick View Catalog Object", o)
        @JvmStatic fun review(o: CatalogObject) = CatalogEvent("Review Catalog Object", o)
        @JvmStatic fun share(o: CatalogObject) = CatalogEvent("Share Catalog Object", o)
        @JvmStatic fun view(o: CatalogObject) = CatalogEvent("View Catalog Object", o)
    }
}

class OrderEvent private constructor(name: String, val order: Order) :
    Event(name, attributesOf("order" to order), Producer.PUSH, Category.ENGAGEMENT) {
    companion object {
        @JvmStatic fun cancel(order: Order) = OrderEvent("Cancel", order)
        @JvmStatic fun deliver(order: Order) = OrderEvent("Deliver", order)
        @JvmStatic fun exchange(order: Order) = OrderEvent("Exchange", order)
        @JvmStatic fun preorder(order: Order) = OrderEvent("Preorder", order)
        @JvmStatic fun purchase(order: Order) = OrderEvent("Purchase", order)
        @JvmStatic fun returnOrder(order: Order) = OrderEvent("Return", order)
        @JvmStatic fun ship(order: Order) = OrderEvent("Ship", order)
    }
}

class EventManager private constructor() {
    companion object {
        /** A blank name makes no event. */
        @JvmStatic
        @JvmOverloads
        fun customEvent(
            name: String,
            attributes: Map<String, Any?> = emptyMap(),
            producer: Event.Producer = Event.Producer.SFMC_SDK,
            category: Event.Category = Event.Category.ENGAGEMENT,
        ): Event? = if (name.isBlank()) null else Event(name, attributes, producer, category)
    }
}
