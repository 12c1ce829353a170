package air.com.panda.vdl;

/**
 * Prints only a fixed literal, so the printed version must be edited by hand to match the app
 * version.
 */
public class GetVersionCode {

	/**
	 * print out version name
	 */
    public static void main(String[] args) 
    {
        System.out.println("0.0.28");
    }

}
