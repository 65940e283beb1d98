package extensions

import androidx.lifecycle.MutableLiveData

/**
 * Sets [value] and returns the same LiveData, so a property can be declared with its first value.
 */
fun <T> MutableLiveData<T>.withInitialValue(value: T): MutableLiveData<T> {
    this.value = value
    return this
}
