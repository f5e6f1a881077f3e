// Stand-in for the Firebase entry object (not served here): the receiver of the service accessors.
package com.google.firebase

object Firebase
