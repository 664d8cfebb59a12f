/*
 * Public wrapper over the client problem type: the error code comes from its errno, the message
 * from StandardProblems.messageFor, and isNormal checks for the item named normal.
 */
package prirono.session;

public final class Problem {
    protected final prirono.client.problem.Problem problem;

    public Problem(final prirono.client.problem.Problem problem) {
        this.problem = problem;
    }

    public int getErrorCode() {
        return problem.errno;
    }

    public boolean hasProblemId(final String id) {
        return problem.hasItem(id);
    }

    public String getMessage() {
        return prirono.client.problem.StandardProblems.messageFor(problem);
    }

    public boolean isNormal() {
        return hasProblemId("normal");
    }

    @Override
    public String toString() {
        return problem.toString();
    }
}
