/*
 * A contract lets the compiler smart-cast target to ViewTarget after a true result.
 */
package app.core

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

object Targets

@OptIn(ExperimentalContracts::class)
fun Targets.isViewTarget(target: ImageTarget?): Boolean {
    contract { returns(true) implies (target is ViewTarget) }
    return target is ViewTarget
}
