/*
 * Identifies a class by package and class name, using both for equality and hashing and printing
 * them as a slash-separated path.
 */
package app.model

class ClassRef(val packageName: FqName, val className: FqName) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ClassRef) return false
    return packageName == other.packageName && className == other.className
  }

  override fun hashCode(): Int = (packageName.hashCode() + 527) * 961 + className.hashCode()

  /**
   * Every dot in the package string becomes a slash before the class name is appended.
   */
  override fun toString(): String = packageName.asString().replace('.', '/') + "/" + className

  companion object {
    init {
      FqName.fromName(NameConstants.PLACEHOLDER)
    }
  }
}
