/*
 * Returns the ViewModel cached in the store under a key, or builds one through the factory and
 * caches it.
 */
package app.viewmodel

import Q.e_2
import R.c_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import kotlin.reflect.KClass

class ViewModelLoader(
    private val store: ViewModelStore,
    private val factory: ViewModelProvider.Factory,
    private val extras: CreationExtras,
) {
    operator fun <VM : ViewModel> get(modelClass: KClass<VM>, key: String = c_2.b(modelClass)): VM {
        val storedViewModel = store.get(key)

        // A different class stored under the same key is replaced, and ViewModelStore.put clears
        // the old instance.
        return if (modelClass.isInstance(storedViewModel)) {
            @Suppress("UNCHECKED_CAST")
            storedViewModel as VM
        } else {
            // The extras are copied, so adding the key leaves the shared ones untouched.
            val extras = MutableCreationExtras(this@ViewModelLoader.extras)
            extras[c_2.a_2] = key

            e_2.a(factory, modelClass, extras).also {
                store.put(key, it)
            }
        }
    }
}
