/*
 * Extends ItemCallback without declaring any methods of its own.
 */
package com.evrarel.frame.ui;

public abstract interface ReorderCallback extends ItemCallback
{
}
