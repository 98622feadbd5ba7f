/*
 * Pairs a display name with a deployment type. The nested enum maps each type to a fixed integer
 * code from 1 to 3.
 */
package vn.com.cyretro.qlnhcom.object;

public class StarterDeploy {
    private String name;
    private DeployType deployType;

    public StarterDeploy(String name, DeployType deployType) {
        this.name = name;
        this.deployType = deployType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeployType getDeployType() {
        return deployType;
    }

    public void setDeployType(DeployType deployType) {
        this.deployType = deployType;
    }

    /**
     * getValue returns the code given here; for example, QUICK_SERVICE gives 3. This differs from
     * ordinal(), which would give 2 for QUICK_SERVICE.
     */
    public enum DeployType {
        TABLE_SERVICE(1),
        BUFFE(2),
        QUICK_SERVICE(3);

        private int value;

        DeployType(int value) {
            this.value = value;
        }

        /**
         * Phương thức trả về giá trị của type
         */
        public int getValue() {
            return value;
        }
    }
}
