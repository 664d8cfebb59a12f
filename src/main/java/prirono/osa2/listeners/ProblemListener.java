/*
 * Receives each Problem object as it is reported.
 */
package prirono.osa2.listeners;

import prirono.session.Problem;

public interface ProblemListener {
    
    public abstract void gotProblem(Problem problem);

    
}
