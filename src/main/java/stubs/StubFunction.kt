package stubs

import declarations.CallableDeclaration

/**
 * A function a copy builder copies. (The project's own type, not a stand-in.)
 */
interface StubFunction : CallableDeclaration
