/*
 * Told when the user agrees to the protocol.
 */
package com.daltanex.framework.listener

interface IProtocolListener {
    fun onAgree()
}
