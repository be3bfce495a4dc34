/*
 * Stand-in for the host's control margin.
 */
package kd.bos.metadata.form;

public class Margin {

    private String right;

    public void setRight(String right) {
        this.right = right;
    }

    @Override
    public String toString() {
        return "{right=" + right + "}";
    }
}
