package surabaya.dkk.ehealthsurabaya;

public class VarGlobal {

    // the system property ehealth.api points the app at another server, such as the one in stubs/
    private String urlApi = System.getProperty("ehealth.api", "https://service.example/api/mobile");
    private static VarGlobal instance;



    private VarGlobal(){

    }

    /**
     * Synchronized lazy creation keeps a single instance per process.
     */
    public static synchronized VarGlobal getInstance(){
        if(instance == null){
            instance = new VarGlobal();
        }
        return instance;
    }

    public String getData(){
        return urlApi;
    }
}
