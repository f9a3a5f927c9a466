package o;

/**
 * Posted by PacInternalEventHelper.handleLoggingSet; does the same as LocalFavoritesSyncController.
 */
public class GsonResponseBodyConverter extends LocalFavoritesSyncController {
}
