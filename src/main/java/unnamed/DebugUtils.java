package unnamed;

public final class DebugUtils {

}
