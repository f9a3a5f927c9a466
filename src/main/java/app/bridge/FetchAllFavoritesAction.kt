package app.bridge

import com.accenture.flutter_ifc.FetchAllFavoritesOuterCoroutine
import com.accenture.flutter_ifc.IxreZoPlugin
import kotlinx.coroutines.launch

/**
 * The seat's "fetch all favorites" request (kind 2 of the R8-merged [ActionRunner], moved out):
 * asks Dart on the plugin's scope and returns as soon as the coroutine is launched.
 */
class FetchAllFavoritesAction(private val plugin: IxreZoPlugin) : () -> Any? {
    override fun invoke(): Any? {
        plugin.scope.launch { plugin.FetchAllFavoritesOuterCoroutine() }
        return Unit
    }
}
