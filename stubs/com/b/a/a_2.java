// Stand-in for the crash reporting kit: only its name is handed to the crash reporting start.
package com.b.a;

public final class a_2 {
}
