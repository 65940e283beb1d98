// Stand-in for Firebase (not served): the Firebase entry point that the product extensions (crashlytics) hang on.
package com.google.firebase

object Firebase
