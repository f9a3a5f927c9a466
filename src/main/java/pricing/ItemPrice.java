package pricing;

/**
 * Price of one global cart item in one currency: "currency" and "amount_per_item" of an entry of
 * the item's "price" array.
 */
public class ItemPrice {
    public String currency;
    public double amount;
}
