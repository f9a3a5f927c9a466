/*
 * Converts a loosely typed map of event fields into a marketing SDK event, or returns null when
 * the map cannot be converted. toEvent picks a builder from the "objType" entry. Each builder
 * reads its fields with safe casts and falls back to defaults for missing or mistyped values. It
 * then chooses the SDK factory method by comparing the "name" entry with the string values of the
 * matching event-type enum. The get helpers convert nested maps for line items, catalog objects
 * and orders, and never return null.
 */
package com.salesforce.marketingcloud.sfmc

import com.salesforce.marketingcloud.sfmcsdk.components.events.CartEvent
import com.salesforce.marketingcloud.sfmcsdk.components.events.CatalogEvent
import com.salesforce.marketingcloud.sfmcsdk.components.events.CatalogObject
import com.salesforce.marketingcloud.sfmcsdk.components.events.Event
import com.salesforce.marketingcloud.sfmcsdk.components.events.EventManager
import com.salesforce.marketingcloud.sfmcsdk.components.events.LineItem
import com.salesforce.marketingcloud.sfmcsdk.components.events.Order
import com.salesforce.marketingcloud.sfmcsdk.components.events.OrderEvent

class EventUtility {
    companion object {
        /**
         * Returns null whenever the map names no known event kind or the chosen builder rejects
         * the "name" value. A missing or unknown "objType" is not an error: it falls through to
         * checkForOtherEvents.
         */
        fun toEvent(eventMap: Map<String, Any?>): Event? {
            return when (eventMap["objType"]) {
                "CartEvent" -> createCartEvent(eventMap)
                "CatalogObjectEvent" -> createCatalogEvent(eventMap)
                "CustomEvent" -> createCustomEvent(eventMap)
                "OrderEvent" -> createOrderEvent(eventMap)
                else -> checkForOtherEvents(eventMap)
            }
        }

        /**
         * Builds a custom event only when "category" is exactly "engagement" or "system"; any
         * other or absent category yields null. Unlike createCustomEvent, the event is tagged with
         * the PUSH producer and the resolved category.
         */
        private fun checkForOtherEvents(eventMap: Map<String, Any?>): Event? {
            val category = eventMap.let {
                when (it["category"] as? String) {
                    "engagement" -> Event.Category.ENGAGEMENT
                    "system" -> Event.Category.SYSTEM
                    else -> null
                }
            }

            if (category != null) {
                val name = eventMap["name"] as? String ?: ""
                // A missing or non-map "attributes" entry gives an empty map, so the event is
                // still created.
                val attributes = eventMap["attributes"] as? Map<String, String> ?: emptyMap()
                return EventManager.customEvent(name, attributes, Event.Producer.PUSH, category)
            }

            return null
        }

        private fun createCartEvent(eventMap: Map<String, Any?>): CartEvent? {
            // A missing or non-list "lineItems" returns null before the name is checked, so no
            // cart event is ever created without items.
            val lineItems = eventMap["lineItems"] as? List<Map<String, Any?>> ?: return null
            if (lineItems.isEmpty()) return null

            val name = eventMap["name"]
            // ADD and REMOVE use only the first line item, so with three items and a name matching
            // ADD the other two are ignored. REPLACE converts the whole list.
            val lineItem = getLineItem(lineItems.first())

            return when (name) {
                CartEventType.ADD.stringValue -> CartEvent.add(lineItem)
                CartEventType.REMOVE.stringValue -> CartEvent.remove(lineItem)
                CartEventType.REPLACE.stringValue -> CartEvent.replace(lineItems.map { getLineItem(it) })
                else -> null
            }
        }

        /**
         * Unlike carts, a missing "catalogObject" still produces an event: it is built from an
         * empty map, so its type and id fall back to defaults.
         */
        private fun createCatalogEvent(eventMap: Map<String, Any?>): CatalogEvent? {
            val catalogObjectMap = eventMap["catalogObject"] as? Map<String, Any?> ?: emptyMap()
            val catalogObject = getCatalogObject(catalogObjectMap)
            // The catalog object is built before this check, so a missing or non-string name
            // discards that work and returns null.
            val name = eventMap["name"] as? String ?: return null

            return when (name) {
                CatalogEventType.COMMENT.stringValue -> CatalogEvent.comment(catalogObject)
                CatalogEventType.DETAIL.stringValue -> CatalogEvent.viewDetail(catalogObject)
                CatalogEventType.FAVORITE.stringValue -> CatalogEvent.favorite(catalogObject)
                CatalogEventType.QUICK_VIEW.stringValue -> CatalogEvent.quickView(catalogObject)
                CatalogEventType.REVIEW.stringValue -> CatalogEvent.review(catalogObject)
                CatalogEventType.SHARE.stringValue -> CatalogEvent.share(catalogObject)
                CatalogEventType.VIEW.stringValue -> CatalogEvent.view(catalogObject)
                else -> null
            }
        }

        /**
         * Never returns null: the name defaults to "CustomEvent" and the attributes to an empty
         * map. No producer or category is passed.
         */
        private fun createCustomEvent(eventMap: Map<String, Any?>): Event? {
            val name = eventMap["name"] as? String ?: "CustomEvent"
            val attributes = eventMap["attributes"] as? Map<String, String> ?: emptyMap()
            return EventManager.customEvent(name, attributes)
        }

        private fun createOrderEvent(eventMap: Map<String, Any?>): OrderEvent? {
            // A missing order is converted from an empty map, so the event carries an order with
            // no line items instead of failing.
            val orderMap = eventMap["order"] as? Map<String, Any?> ?: emptyMap()
            val order = getOrder(orderMap)
            val name = eventMap["name"] as? String ?: return null

            return when (name) {
                OrderEventType.CANCEL.stringValue -> OrderEvent.cancel(order)
                OrderEventType.DELIVER.stringValue -> OrderEvent.deliver(order)
                OrderEventType.EXCHANGE.stringValue -> OrderEvent.exchange(order)
                OrderEventType.PREORDER.stringValue -> OrderEvent.preorder(order)
                OrderEventType.PURCHASE.stringValue -> OrderEvent.purchase(order)
                OrderEventType.RETURN.stringValue -> OrderEvent.returnOrder(order)
                OrderEventType.SHIP.stringValue -> OrderEvent.ship(order)
                else -> null
            }
        }

        private fun getCatalogObject(map: Map<String, Any?>): CatalogObject {
            val type = map["type"] as? String ?: ""
            val id = map["id"] as? String ?: ""
            val attributes = map["attributes"] as? Map<String, String> ?: emptyMap()
            val relatedCatalogObjects = getRelatedCatalogObjects(map["relatedCatalogObjects"] as? Map<String, Any?>)

            return CatalogObject(type = type,
                    id = id,
                    attributes = attributes,
                    relatedCatalogObjects = relatedCatalogObjects)
        }

        /**
         * Missing type and id fall back to defaults instead of failing; price and currency stay
         * null when absent.
         */
        private fun getLineItem(map: Map<String, Any?>): LineItem {
            val catalogObjectType = map["catalogObjectType"] as? String ?: ""
            val catalogObjectId = map["catalogObjectId"] as? String ?: ""
            // Any Number is accepted and truncated toward zero, so 2.7 becomes 2; a missing or
            // non-numeric quantity becomes 0.
            val quantity = (map["quantity"] as? Number)?.toInt() ?: 0
            val price = (map["price"] as? Number)?.toDouble()
            val currency = map["currency"] as? String
            val attributes = map["attributes"] as? Map<String, String> ?: emptyMap()

            return LineItem(catalogObjectType = catalogObjectType,
                    catalogObjectId = catalogObjectId,
                    quantity = quantity,
                    price = price,
                    currency = currency,
                    attributes = attributes)
        }

        /**
         * Keeps every key but only list values. Non-string elements are dropped and non-list
         * values become empty lists, so {"a": ["x", 1, "y"], "b": "z"} becomes {"a": ["x", "y"],
         * "b": []}.
         */
        private fun getRelatedCatalogObjects(map: Map<String, Any?>?): Map<String, List<String>> {
            if (map == null) return emptyMap()

            return map.mapValues {
                (it.value as? List<*>)?.filterIsInstance<String>() ?: emptyList()
            }
        }

        private fun getOrder(map: Map<String, Any?>): Order {
            val id = map["id"] as? String ?: ""
            val currency = map["currency"] as? String
            val totalValue = (map["totalValue"] as? Number)?.toDouble()
            // Each nested line item goes through getLineItem, so its defaults apply; an absent or
            // non-list entry gives an empty list.
            val lineItems = (map["lineItems"] as? List<Map<String, Any?>>)?.map { getLineItem(it) } ?: emptyList()
            val attributes = map["attributes"] as? Map<String, String> ?: emptyMap()

            return Order(
                    id = id,
                    lineItems = lineItems,
                    totalValue = totalValue,
                    currency = currency,
                    attributes = attributes)
        }
    }
}
