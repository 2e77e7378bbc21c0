// Stand-in for the host's schema runtime (com.jetbrains.rhizomedb.impl).
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Store
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

interface EntityFactory { fun create(eid: Int, initialized: Boolean): Entity }
interface SchemaRegistrar { fun SchemaBuilder.registerSchema(): EntityFactory }
class SchemaBuilder { val classes = mutableListOf<KClass<*>>(); val attributes = HashMap<String, Int>() }
class RTSchemaConstructor(vararg flags: Boolean)

fun RTsuperclass(builder: SchemaBuilder, c: KClass<*>) { builder.classes += c }
fun RTfindAttribute(builder: SchemaBuilder, property: KProperty<*>): Int? = builder.attributes[property.name]
fun RTaddPropertyToAttribute(builder: SchemaBuilder, attribute: Int, property: KProperty<*>) { builder.attributes[property.name] = attribute }
fun RTdeclareAttribute(builder: SchemaBuilder, property: KProperty<*>, name: String, schema: RTSchemaConstructor) { builder.attributes.getOrPut(property.name) { builder.attributes.size } }
fun RTget(entity: Entity, attr: Long): Any? = Store.values[entity.eid to attr]
fun RTset(entity: Entity, attr: Long, value: Any) { Store.values[entity.eid to attr] = value }
