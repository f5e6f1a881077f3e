package app.mapping

import app.model.ClassDescriptor

object TypeMappingUtils {
    /**
     * A method's signature in its class: "java/util/List.sort(Ljava/util/Comparator;)V" for
     * java.util.List and "sort(Ljava/util/Comparator;)V".
     */
    fun signature(descriptor: ClassDescriptor, jvmDescriptor: String): String =
        "${descriptor.classRef}.$jvmDescriptor"
}
