/*
 * Lists the system events a client can subscribe to. Their ordinals are the ids sent to the remote
 * service, so reordering the constants changes those ids. The helpers return an event's name and
 * number.
 */
package aero.panasonic.inflight.services.systemevents;

public enum SystemV1Events {
   PA,
   DECOMPRESSION,
   LOCAL_NETWORK_AVAILABILITY,
   NO_OP,
   WEIGHT_ON_WHEELS,
   ZONAL_PA;

   /**
    * PA and DECOMPRESSION take their names from SystemV1EventName. The other constants use their own
    * name(). A null argument throws NullPointerException in the switch.
    */
   public static String getSystemV1EventName(SystemV1Events events) {
      String name = null;
      switch(events) {
      case PA:
         name = SystemV1EventName.S_PA.toString();
         break;
      case DECOMPRESSION:
         name = SystemV1EventName.S_DECOMPRESSION.toString();
         break;
      case LOCAL_NETWORK_AVAILABILITY:
         name = LOCAL_NETWORK_AVAILABILITY.name();
         break;
      case NO_OP:
         name = NO_OP.name();
         break;
      case WEIGHT_ON_WHEELS:
         name = WEIGHT_ON_WHEELS.name();
         break;
      case ZONAL_PA:
         name = ZONAL_PA.name();
      }

      return name;
   }

   /**
    * Each case returns that constant's own ordinal, so the result always equals events.ordinal(),
    * from PA as 0 through ZONAL_PA as 5. The default of 0 is reached by no current constant. A
    * null argument throws NullPointerException at the switch.
    */
   public static int getSystemV1EventNum(SystemV1Events events) {
      switch(events) {
      case PA:
         return PA.ordinal();
      case DECOMPRESSION:
         return DECOMPRESSION.ordinal();
      case LOCAL_NETWORK_AVAILABILITY:
         return LOCAL_NETWORK_AVAILABILITY.ordinal();
      case NO_OP:
         return NO_OP.ordinal();
      case WEIGHT_ON_WHEELS:
         return WEIGHT_ON_WHEELS.ordinal();
      case ZONAL_PA:
         return ZONAL_PA.ordinal();
      default:
         return 0;
      }
   }
}
