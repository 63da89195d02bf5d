/*
 * Checks that a TLS peer's leaf certificate covers the requested host. verify takes the first peer
 * certificate and passes it to verifyHost. Hosts matching hostnamePattern are compared
 * case-insensitively with iPAddress subject alternative names. All other hosts are lowercased and
 * tried against each dNSName entry through matchDomainName, which accepts exact names or a single
 * leading wildcard. The only instance state is strictWildcards, fixed at construction.
 */
package com.vivo.unionsdk.hostname;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public final class CertHostnameVerifier implements HostnameVerifier {

    /**
     * Hosts matching this pattern are checked against the IP address entries of the certificate
     */
    private static final Pattern hostnamePattern = Pattern.compile(StringDecryptor.decrypt2(new byte[]{}, 124));

    /**
     * Returns whether the host matches {@link #hostnamePattern}, i.e. is verified as an IP address
     */
    public static boolean isValidHostname(String hostname) {
        return hostnamePattern.matcher(hostname).matches();
    }

    /**
     * When true, a wildcard pattern also needs a dot in the slice from index 2 to length minus 1,
     * so fewer labels may follow the wildcard.
     */
    private final boolean strictWildcards;

    public CertHostnameVerifier(boolean verifyWildcards) {
        this.strictWildcards = verifyWildcards;
    }

    private boolean verifyIpAddress(final String host, final X509Certificate certificate) {
        // Tag 7 is the X.509 iPAddress general name, which the Java API returns as a string, so
        // plain text comparison is enough.
        List<String> ipAddresses = getSubjectAltNames(certificate, 7);

        for (int i = 0, size = ipAddresses.size(); i < size; i++) {
            if (host.equalsIgnoreCase(ipAddresses.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean verifyHost(String hostname, X509Certificate certificate) {
        return isValidHostname(hostname)
                ? verifyIpAddress(hostname, certificate)
                : verifyDnsName(hostname, certificate);
    }

    @Override
    public boolean verify(String host, SSLSession sslSession) {
        try {
            // Index 0 of the peer chain is the server's own certificate. An unverified peer makes
            // getPeerCertificates throw an SSLException, which ends in false.
            X509Certificate certificate = (X509Certificate) sslSession.getPeerCertificates()[0];
            return verifyHost(host, certificate);
        } catch (SSLException e) {
            return false;
        }
    }

    private boolean verifyDnsName(String host, X509Certificate certificate) {
        if (!isPrintableAscii(host)) {
            return false;
        }
        // Locale.US keeps lowercasing independent of the device locale. matchDomainName lowercases
        // the pattern the same way.
        host = host.toLowerCase(Locale.US);
        // Only the DNS entries of the subject alternative names are checked
        List<String> alternativeNames = getSubjectAltNames(certificate, 2);
        for (int i = 0, size = alternativeNames.size(); i < size; i++) {
            if (matchDomainName(host, alternativeNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the string values of entries whose type tag equals subjectType, such as 2 for
     * dNSName or 7 for iPAddress. A missing extension or a parse failure yields an empty list, so
     * callers simply find no match. Null entries, entries shorter than two, other types and null
     * values are skipped.
     */
    private static List<String> getSubjectAltNames(X509Certificate certificate, int subjectType) {
        List<String> result = new ArrayList<>();

        try {
            Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            }

            for (List<?> altName : subjectAltNames) {
                if (altName == null || altName.size() < 2) {
                    continue;
                }

                Integer type = (Integer) altName.get(0);
                if (type == null || type != subjectType) {
                    continue;
                }

                String data = (String) altName.get(1);
                if (data != null) {
                    result.add(data);
                }
            }
            return result;
        } catch (CertificateParsingException ignored) {

        }
        return Collections.emptyList();
    }

    /**
     * Xabc.com 不匹配 *.abc.com
     * X.Yabc.com 不匹配 *.abc.com
     */
    private boolean matchDomainName(String host, String pattern) {
        // A null or empty host or pattern, or one with the rejected leading or trailing text,
        // never matches.
        if (host == null || host.length() == 0 || host.startsWith(StringDecoder.decode(new byte[]{-102}, 180))
                || host.endsWith(StringDecoder.decode(new byte[]{}, 8))
                || pattern == null || pattern.length() == 0
                || pattern.startsWith(StringDecoder.decode(new byte[]{-128}, 174))
                || pattern.endsWith(StringDecoder.decode(new byte[]{-53, -27}, 229))) {
            return false;
        }
        // 统一在末尾补上点
        if (!host.endsWith(StringDecoder.decode(new byte[]{-55}, 231))) {
            host = host + ".";
        }
        if (!pattern.endsWith(StringDecoder.decode(new byte[]{109}, 67))) {
            pattern = pattern + ".";
        }

        if (!isPrintableAscii(pattern)) {
            return false;
        }
        pattern = pattern.toLowerCase(Locale.US);
        // A pattern without the StringDecoder constant falls back to exact equality of the two
        // normalised, lowercased strings.
        if (!pattern.contains(StringDecoder.decode(new byte[]{36}, 14))) {
            return host.equals(pattern);
        }

        // 除首字符外不得再有通配符
        if (!pattern.startsWith(StringDecryptor.decrypt2(new byte[]{}, 214)) || pattern.indexOf('*', 1) != -1) {
            return false;
        }

        // 主机名不能短于模式
        if (host.length() < pattern.length()) {
            return false;
        }

        // A pattern equal to the StringDecryptor constant is refused even after passing the checks
        // above.
        if (StringDecryptor.decrypt2(new byte[]{}, 198).equals(pattern)) {
            return false;
        }

        // 去掉首字符后的部分
        String literalDomainName = pattern.substring(1);

        // For pattern "*.abc.com." the slice is "abc.com", which has a dot and passes. "*.com."
        // leaves "com", which fails when strictWildcards is set.
        if (strictWildcards && pattern.substring(2, pattern.length() - 1).indexOf('.') < 0) {
            // 严格模式下，通配符后至少要有两级域名
            return false;
        }

        // The host must end with the pattern minus its first character; for example "x.abc.com."
        // ends with ".abc.com.".
        if (!host.endsWith(literalDomainName)) {
            return false;
        }

        // 通配符只能代替一级，X.Y.abc.com 不匹配 *.abc.com
        int parentDomainStart = host.length() - literalDomainName.length();
        // For "x.abc.com." against ".abc.com." the start is 10 - 9 = 1, and no dot lies before
        // index 1, so it matches. For "x.y.abc.com." the start is 3 with a dot at index 1, so it
        // fails.
        return parentDomainStart <= 0 || host.lastIndexOf('.', parentDomainStart - 1) == -1;
    }

    /**
     * Every character must lie strictly between space and DEL, so spaces, control characters and
     * any non-ASCII character fail. Null fails and an empty string passes.
     */
    public static boolean isPrintableAscii(String string) {
        if (string == null) {
            return false;
        }
        for (char c : string.toCharArray()) {
            if (c <= ' ' || c >= 0x7f) {
                return false;
            }
        }
        return true;
    }
}
