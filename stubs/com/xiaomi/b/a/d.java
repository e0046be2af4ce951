// Stands in for the Xiaomi push SDK's base of its performance items (com.xiaomi.b.a.d).
package com.xiaomi.b.a;

/**
 * An item that the push SDK counts; com.xiaomi.b.c.g stores the performance records among them.
 */
public class d {
}
