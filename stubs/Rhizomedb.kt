// Stand-in for the host's entity database (com.jetbrains.rhizomedb): one in-memory store.
package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

interface Entity { val eid: Int }
interface LegacyEntity : Entity

object Store {
  var lastEid = 0
  val entities = ConcurrentHashMap<Int, Entity>()
  val values = ConcurrentHashMap<Pair<Int, Long>, Any>()
  val factories = HashMap<KClass<*>, EntityFactory>()
  val version = MutableStateFlow(0)

  fun register(registrar: SchemaRegistrar) = with(registrar) {
    SchemaBuilder().run { val factory = registerSchema(); classes.forEach { factories[it] = factory } }
  }
}

object ChangeScope {
  fun <E : Entity> new(c: KClass<E>, init: E.() -> Unit): E =
    (Store.factories.getValue(c).create(++Store.lastEid, false) as E).also { it.init(); Store.entities[it.eid] = it }

  fun Entity.delete() { Store.entities.remove(eid); Store.values.keys.removeIf { it.first == eid } }
}

inline fun <reified E : Entity, V> lookupOne(property: KProperty1<E, V>, value: V): E? =
  Store.entities.values.filterIsInstance<E>().firstOrNull { property.get(it) == value }

fun <E : Entity> E.takeIfExists(): E? = takeIf { Store.entities[eid] === it }
