/*
 * Empty base class with no members; EventSender extends it.
 */
package com.renvovan.soeasypay.Protocol;

public class ProtocolBase {
}
