/*
 * Empty interface; MvcController implements it without adding members.
 */
package de.elvivan.mvc;

public interface IGuiListeners
{
}
