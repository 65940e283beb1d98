/*
 * Declares an empty ViewModel subclass that holds no state and defines no behavior.
 */
package com.talrevex.fontify.ui.home

import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

}
