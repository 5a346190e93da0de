# Stand-in for the servers' certificate: a self-signed one for every host name in stubs/server/hosts (usage: sh make-cert.sh <outdir> [keytool]); writes server.p12 (key, for the server) and trust.p12 (the certificate, for javax.net.ssl.trustStore), password "standin".
set -e
out=$1
keytool=${2:-keytool}
hosts=$(dirname "$0")/hosts
# made again only when missing or older than the hosts file
[ -f "$out/trust.p12" ] && [ "$out/trust.p12" -nt "$hosts" ] && exit 0
mkdir -p "$out"
rm -f "$out/server.p12" "$out/trust.p12" "$out/server.cer"
san=$(grep -v '^#' "$hosts" | tr -s ' \t' '\n\n' | grep '\.example$' | sed 's/^/dns:/' | paste -sd, -)
"$keytool" -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=standin server" \
    -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass standin -keypass standin >/dev/null 2>&1
"$keytool" -exportcert -alias standin -keystore "$out/server.p12" -storepass standin -file "$out/server.cer" >/dev/null 2>&1
"$keytool" -importcert -noprompt -alias standin -file "$out/server.cer" -keystore "$out/trust.p12" -storetype PKCS12 \
    -storepass standin >/dev/null 2>&1
