package com.talrevex.ankit.commons

import androidx.lifecycle.ViewModel

// use this class when any view model is required as a base for new view model
// 'abstract' keyword here prevents the class from being initialized
abstract class BaseViewModel : ViewModel()
