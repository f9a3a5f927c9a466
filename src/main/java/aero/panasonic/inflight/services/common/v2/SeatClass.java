package aero.panasonic.inflight.services.common.v2;

import aero.panasonic.inflight.services.utils.Log;

import java.util.Locale;

/**
* Represent the class of seat a customer is in. Can be one of ECONOMY, PREMIUM_ECONOMY, BUSINESS, FIRST, ALL or PED.
* Here, for utility, we provide constant string definitions and also provide a class utility method for checking
* if a provided string is a valid class.
*/

public final class SeatClass {

   public static final String ECONOMY = "economy";
   public static final String BUSINESS = "business";
   public static final String ALL = "all";
   public static final String PED = "ped";
   public static final String FIRST = "first";
   public static final String PREMIUM_ECONOMY = "premium_economy";

   public static boolean isValidClass(final String c) {
      if (c == null) {
         return false;
      }
      // The input is lowercased first, so "Economy" and "ECONOMY" both pass and null returns
      // false. The constants must stay lowercase to match.
      String lcclass = c.toLowerCase(Locale.ROOT);
      switch (lcclass) {
         case ECONOMY:
         case BUSINESS:
         case ALL:
         case PED:
         case FIRST:
         case PREMIUM_ECONOMY:
            Log.v("SeatClass", "isValidClass: " + c);
            return true;
         default:
            Log.v("SeatClass", "not a valid class: " + c);
            return false;
      }
   }

}
