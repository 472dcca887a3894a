/*
 * Screen with two checkboxes that starts AtualizaMemo with one integer flag per update area. On
 * click, every area is forced to 1 except three groups: orders and company logo follow the
 * checkboxes, while image import and skip-existing-images are forced to 0. AtualizaMemo reads each
 * extra back as true only when it equals 1.
 */
package cf.atualiza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import cf.princ.R;

public class Atualiza extends AppCompatActivity {

    private CheckBox chkLogo;
    private CheckBox chkPedidos;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atualizatela);

        // Both fields are read inside the click listener, so they must be bound here before any
        // click can happen.
        chkPedidos = (CheckBox) findViewById(R.id.atualizaTela_chkPedidos);
        chkLogo    = (CheckBox) findViewById(R.id.atualizaTela_chkLogo);

        final Button btnAtualizar = (Button) findViewById(R.id.atualizaTela_btnAtualizar);
        btnAtualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Atualiza.this, AtualizaMemo.class);
                intent.putExtra("CLIENTES"                  , 1 );
                intent.putExtra("CIDADES"                   , 1 );
                intent.putExtra("PRODUTOS"                  , 1 );
                intent.putExtra("GRUPOS"                    , 1 );
                // binario turns the checkbox state into the 1/0 form AtualizaMemo compares
                // against; checked gives 1, which becomes pedidos = true there.
                intent.putExtra("PEDIDOS"                   , binario(chkPedidos.isChecked()     ));
                intent.putExtra("FORMAS"                    , 1 );
                intent.putExtra("HISTORICOS"                , 1  );
                intent.putExtra("CONF"                      , 1 );
                intent.putExtra("FINANCEIRO"                , 1 );
                intent.putExtra("GERARARQUIVOS"             , 1 );
                intent.putExtra("IMPORTARARQUIVOS"          , 1 );
                intent.putExtra("IMPORTARIMAGENS"           , 0 );
                intent.putExtra("IGNORARIMAGENSEXISTENTES"  , 0 );
                intent.putExtra("CLIENTESCADASTRO"          , 1 );
                intent.putExtra("LOGOEMPRESA"          		, binario(chkLogo.isChecked())  );
                startActivity(intent);
            }
        });
    }

    /**
     * Maps true to 1 and false to 0, since the extras are sent as ints rather than booleans.
     */
    public int binario(boolean marcado){
        if (marcado) return 1; else return 0;
    }
}
