/*
 * Declares no methods; it is the supertype that ReorderCallback extends.
 */
package com.evrarel.frame.ui;

public abstract interface ItemCallback
{
}
