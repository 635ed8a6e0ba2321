package unnamed;

public interface ApacheHttpCompat extends org.apache.http.uce0, org.apache.http.u1270 {
}
