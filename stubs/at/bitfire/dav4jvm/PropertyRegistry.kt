// Part of the stand-in for dav4jvm (at.bitfire.dav4jvm, not served by the registry): which
// property classes the multistatus parser builds, by property name. The DAV: properties this
// stand-in knows are registered here; other properties register their own Factory.
package at.bitfire.dav4jvm

import at.bitfire.dav4jvm.property.DisplayName
import at.bitfire.dav4jvm.property.GetContentLength
import at.bitfire.dav4jvm.property.GetContentType
import at.bitfire.dav4jvm.property.GetETag
import at.bitfire.dav4jvm.property.GetLastModified
import at.bitfire.dav4jvm.property.ResourceType
import java.util.concurrent.ConcurrentHashMap

object PropertyRegistry {

    private val factories = ConcurrentHashMap<Property.Name, Property.Factory>()

    init {
        register(DisplayName.Factory)
        register(GetContentLength.Factory)
        register(GetContentType.Factory)
        register(GetETag.Factory)
        register(GetLastModified.Factory)
        register(ResourceType.Factory)
    }

    fun register(factory: Property.Factory) {
        factories[factory.name] = factory
    }

    fun factoryFor(name: Property.Name): Property.Factory? = factories[name]
}
