/*
 * Static helpers that read vavr's Either as the result of a domain operation: the right side is
 * the success, the left side the failure.
 */
package com.dravanix.domain.commons.model;

import io.vavr.control.Either;

public final class Result {

    private Result() {
    }

    public static <L, R> Either<L, R> success(final R success) {
        return Either.right(success);
    }

    public static <L, R> Either<L, R> fail(final L failure) {
        return Either.left(failure);
    }

    public static boolean hasSucceeded(final Either<?, ?> result) {
        return result.isRight();
    }

    public static boolean hasFailed(final Either<?, ?> result) {
        return result.isLeft();
    }

    public static <R> R getSuccess(final Either<?, R> result) {
        return result.get();
    }

    public static <L> L getFailure(final Either<L, ?> result) {
        return result.getLeft();
    }
}
