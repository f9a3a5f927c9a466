package unnamed

/**
 * Collects the repository's configuration updates with a [ConfigurationUpdateCollector].
 */
internal class ConfigCollectLambda(private val manager: ConfigManager) {
    suspend operator fun invoke() {
        // Suspends while the collection runs; every emitted state goes to one collector.
        manager.repository.configState.collect(ConfigurationUpdateCollector(manager))
    }
}
