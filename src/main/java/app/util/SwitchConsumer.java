/*
 * Adapts a unary function into a Consumer whose accept forwards to one of eight static ps0
 * methods, chosen by a kind fixed at construction.
 */
package app.util;

import ads_mobile_sdk.ps0;

import java.util.function.Consumer;

import functions.UnaryFunction;
import lambdas.LambdaBase;

public final class SwitchConsumer implements Consumer {
    public final int kind;
    public final UnaryFunction target;

    public SwitchConsumer(LambdaBase function, int kind) {
        this.kind = kind;
        // The cast throws at construction if the lambda is not a UnaryFunction.
        this.target = (UnaryFunction) function;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // Kinds 0 to 6 map to a, c, b, d, g, f and h in that order; any other value, including a
        // negative one, goes to e.
        switch (kind) {
            case 0:
                ps0.a(target, obj);
                break;
            case 1:
                ps0.c(target, obj);
                break;
            case 2:
                ps0.b(target, obj);
                break;
            case 3:
                ps0.d(target, obj);
                break;
            case 4:
                ps0.g(target, obj);
                break;
            case 5:
                ps0.f(target, obj);
                break;
            case 6:
                ps0.h(target, obj);
                break;
            default:
                ps0.e(target, obj);
                break;
        }
    }
}
