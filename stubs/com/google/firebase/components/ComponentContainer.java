/* Stand-in for com.google.firebase.components.ComponentContainer (Firebase components, not the real SDK). */
package com.google.firebase.components;

public interface ComponentContainer {
    <T> T get(Qualified<T> anInterface);
}
