// Stand-in for the host's Either: a left or a right value.
package com.mojang.datafixers.util;

import java.util.Optional;

public record Either<L, R>(L leftValue, R rightValue) {
    public static <L, R> Either<L, R> left(L value) { return new Either<>(value, null); }
    public Optional<L> left() { return Optional.ofNullable(leftValue); }
}
